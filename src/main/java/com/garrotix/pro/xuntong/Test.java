/*
 * Declares an empty public class with no fields or methods.
 */
package com.garrotix.pro.xuntong;

public class Test {
}
