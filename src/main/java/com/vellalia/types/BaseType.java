/*
 * Empty common superclass of Brand, Item and Quantity; it adds no members.
 */
package com.vellalia.types;

public class BaseType {
}
