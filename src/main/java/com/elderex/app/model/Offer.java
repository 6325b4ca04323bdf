package com.elderex.app.model;

import java.io.Serializable;

/**
 * The legacy offer of the older offer lists, read with Gson.
 */
public class Offer implements Serializable {
}
