package com.vellalia.model;

/**
 * A quantity inside a retailer's subcategory; same keys as RetailerQuatity.
 */
public class RetailerQuantityModel extends RetailerQuatity {
}
