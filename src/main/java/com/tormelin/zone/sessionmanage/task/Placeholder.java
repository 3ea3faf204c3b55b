/*
 * Empty package-private class with no members and no behaviour.
 */
package com.tormelin.zone.sessionmanage.task;

class Placeholder {
}
