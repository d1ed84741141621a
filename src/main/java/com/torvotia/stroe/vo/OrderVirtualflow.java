/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.torvotia.stroe.vo;

public class OrderVirtualflow {

}
