// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's Md5FileNameGenerator.
package com.f.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class b extends Md5FileNameGenerator {
}
