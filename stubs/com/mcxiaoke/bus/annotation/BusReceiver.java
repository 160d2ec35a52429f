/*
 * Stand-in for the mcxiaoke event bus (com.mcxiaoke.bus): marks a method of a registered object
 * that receives events; the method takes one parameter, the event type it accepts.
 */
package com.mcxiaoke.bus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BusReceiver {
}
