package com.valrira.mpew.bean;

/**
 * Data of the add-to-cart call; the app reads none of it.
 */
public class ShopCarAddData {
}
