package com.belrolio.model;

/**
 * Home category row of surveys.
 */
public class CategorySurveyData {
}
