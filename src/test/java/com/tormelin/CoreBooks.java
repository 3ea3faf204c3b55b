/*
 * Writes a minimal EPUB as a zip into the given stream. It holds the mimetype entry, the container
 * file that points at OEBPS/content.opf, one XHTML page per chapter title, and the package
 * document that lists those pages. The manifest and spine are collected while the pages are
 * written, so content.opf must be written last. put writes each entry's text as UTF-8 and closes
 * the entry before the next one starts.
 */
package com.tormelin;

import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Books that tests build: the smallest EPUB a reader takes, one page per chapter title. */
public final class CoreBooks {
	private CoreBooks() {
	}

	public static void writeEpub(OutputStream file, String... chapters) throws Exception {
		StringBuilder manifest = new StringBuilder();
		StringBuilder spine = new StringBuilder();
		try (ZipOutputStream zip = new ZipOutputStream(file)) {
			// The EPUB container format requires mimetype to be the first entry of the archive.
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			// With no titles the loop writes no pages, and the manifest and spine stay empty.
			for (int i = 0; i < chapters.length; i++) {
				// For two titles the ids are c0 and c1. The href values are relative to the folder
				// of content.opf, so c1.xhtml resolves to OEBPS/c1.xhtml, the entry written just
				// below.
				manifest.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
				spine.append("<itemref idref=\"c").append(i).append("\"/>");
				put(zip, "OEBPS/c" + i + ".xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + chapters[i]
						+ "</title></head><body><h1>" + chapters[i] + "</h1><p>It was a dark night.</p></body></html>");
			}
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Night</dc:title><dc:identifier id=\"id\">night-1</dc:identifier></metadata>"
					+ "<manifest>" + manifest + "</manifest><spine>" + spine + "</spine></package>");
		}
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
	}
}
