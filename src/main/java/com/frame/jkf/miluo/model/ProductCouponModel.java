package com.frame.jkf.miluo.model;

/**
 * 代金券商品：与团购商品同一组字段
 */
public class ProductCouponModel extends ProductModel {
}
