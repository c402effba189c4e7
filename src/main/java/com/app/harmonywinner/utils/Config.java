/*
 * Holds the backend API base address as a mutable static string.
 */
package com.app.harmonywinner.utils;

public class  Config {

    public static String domain = "https://backend.example/app/updated/api/";
}
