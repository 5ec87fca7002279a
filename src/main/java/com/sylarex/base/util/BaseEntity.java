/*
 * Empty base type that JacksonUtils casts every parsed object to.
 */
package com.sylarex.base.util;

public class BaseEntity {
}
