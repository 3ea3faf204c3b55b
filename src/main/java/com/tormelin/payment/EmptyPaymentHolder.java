/*
 * Declares a package-private class with no members.
 */
package com.tormelin.payment;

class EmptyPaymentHolder {
}
