/*
 * Runtime-retained, class-level annotation carrying a data structure version; version is 1 when
 * the annotation omits it.
 */
package com.tormelin.netprotocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据结构的版本号，随请求发给服务器(superver)；没有此注解的类为版本1
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SuperTable {
	int version() default 1;
}
