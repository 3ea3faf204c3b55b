package com.d.net.transfer;

/**
 * Empty placeholder class.
 */
class Placeholder {
}
