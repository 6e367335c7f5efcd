/*
 * Empty Serializable base class with no fields or methods; subclasses inherit serializability.
 */
package com.ac57.model.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

} // endof BaseEntity
