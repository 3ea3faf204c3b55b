/*
 * Wraps a style-20 portal item, copying its fields from the protocol item and converting the HTML
 * content into content_ with Html.fromHtml.
 */
package com.tormelin.netprotocol.client;

import android.text.Html;

import com.tormelin.netprotocol.ProtocolData;

public class PortalClientItem_style20 extends ProtocolData.PortalItem_Style20 implements Turnable {
    public CharSequence content_;

    public PortalClientItem_style20() {

    }

    public PortalClientItem_style20(ProtocolData.PortalItem_Style20 portalItem_style20) {
        this.iD = portalItem_style20.iD;
        this.leftIcon = portalItem_style20.leftIcon;
        this.left = portalItem_style20.left;
        this.leftHref = portalItem_style20.leftHref;
        this.rightIcon = portalItem_style20.rightIcon;
        this.content = portalItem_style20.content;
        this.animateTimer = portalItem_style20.animateTimer;
        this.animateOneScreenTimer = portalItem_style20.animateOneScreenTimer;
        this.animateType = portalItem_style20.animateType;
        this.contentHref = portalItem_style20.contentHref;
        turn();
    }

    @Override
    public void turn() {

        // Only content is rendered; the other fields, such as the animation timers, are kept as
        // copied.
        content_ = Html.fromHtml(content);
    }
}
