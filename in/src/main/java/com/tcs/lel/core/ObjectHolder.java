package com.tcs.lel.core;

/**
 * Holds the information of the last error of a business object; it is only created and passed on.
 */
public class ObjectHolder {
}
