/*
 * Concrete BaseBean that adds no fields or behaviour.
 */
package com.welvavan.go.bean;

public class SimpleBean extends BaseBean {

}
