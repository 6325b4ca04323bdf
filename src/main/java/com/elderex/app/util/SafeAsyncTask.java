package com.elderex.app.util;

/**
 * The app's name for the library's SafeAsyncTask.
 */
public abstract class SafeAsyncTask<ResultT> extends com.belrolio.util.SafeAsyncTask<ResultT> {
}
