package com.belrolio.model;

/**
 * Home category row of badges.
 */
public class CategoryBadgeData {
}
