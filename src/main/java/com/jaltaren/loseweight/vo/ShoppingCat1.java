package com.jaltaren.loseweight.vo;

/**
 * 一级商品分类；ADBean 只持有它的列表
 */
public class ShoppingCat1 {

}
