package com.elderex.app.util;

//############
//############ GlobalVarUtil
//############
public class GlobalVarUtil {

    //#############
    //############# private constructor/helpers
    //#############

    //######## NO CLASS INSTANTIATION
    private GlobalVarUtil() {
    }
}
//############
//############ END: GlobalVarUtil
//############
