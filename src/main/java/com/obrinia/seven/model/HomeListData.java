package com.obrinia.seven.model;

/**
 * A course of a home list (/api/index/courseList): the course entry TyCourseData parses.
 */
public class HomeListData extends TyCourseData {
}
