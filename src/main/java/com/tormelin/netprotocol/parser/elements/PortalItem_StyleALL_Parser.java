/*
 * Reads one portal item whose layout depends on a leading style number, handing the rest of the
 * read to the matching per-style parser and storing its result in that style's field.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_StyleALL_Parser implements ProtocolParser<ProtocolData.PortalItem_StyleALL> {

	@Override
	public ProtocolData.PortalItem_StyleALL parse(NetReader netReader) {
		// Item types are inner classes of ProtocolData, so they are built through its shared
		// instance; the two-argument parse then fills this fresh object.
		ProtocolData.PortalItem_StyleALL portalItem_styleALL = ProtocolData.getInstance().new PortalItem_StyleALL();
		parse(netReader, portalItem_styleALL);
		return portalItem_styleALL;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_StyleALL t) {
		// The style number, then one item of that style in its slot. Styles whose items are read
		// only inside a form's own branch are left empty; the record's end skips their fields.
		switch (netReader.readInt()) {
			// Only the field for the style read is assigned; a style number not listed reads
			// nothing further and leaves every field as it was.
			case 4:
				t.item_Style4 = new PortalItem_Style4_Parser().parse(netReader);
				break;
			case 5:
				t.item_Style5 = new PortalItem_Style5_Parser().parse(netReader);
				break;
			case 7:
				t.item_Style7 = new PortalItem_Style7_Parser().parse(netReader);
				break;
			case 8:
				t.item_Style8 = new PortalItem_Style8_Parser().parse(netReader);
				break;
			case 9:
				t.item_Style9 = new PortalItem_Style9_Parser().parse(netReader);
				break;
			case 59:
				t.item_Style59 = new PortalItem_Style59_Parser().parse(netReader);
				break;
			case 60:
				t.item_Style60 = new PortalItem_Style60_Parser().parse(netReader);
				break;
		}
	}

}
