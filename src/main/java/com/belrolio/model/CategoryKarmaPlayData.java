package com.belrolio.model;

/**
 * Bonus page category row of play-and-earn apps.
 */
public class CategoryKarmaPlayData {
}
