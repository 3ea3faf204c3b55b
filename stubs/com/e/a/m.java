// Stand-in for the animation library's ObjectAnimator under its short name (com.e.a.m): an af whose
// static b(values) the callers reach through this name.
package com.e.a;

public class m extends af {
}
