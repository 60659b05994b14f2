/*
 * Declares no fields or methods; it is an empty entity type.
 */
package com.quasarel.wdt.dataservice.entity;

public class Advertisment {
}
