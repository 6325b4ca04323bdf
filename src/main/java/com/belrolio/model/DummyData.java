package com.belrolio.model;

/**
 * Marks the empty last entry of the home list.
 */
public class DummyData {
}
