/*
 * Rewrites parsed responses in place, replacing portal items of styles 20, 4 and 9 with the
 * matching client item types inside each form's item list. intercept picks the lists to walk by
 * response type; other objects, and responses of other types, are left as they are.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style20;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.Response_40006;
import com.tormelin.netprotocol.ProtocolData.Response_4000;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.netprotocol.ProtocolData.Response_9002;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_style20;
import com.tormelin.netprotocol.client.PortalClientItem_style4;

import java.util.ArrayList;

public class ResponseInterceptor {
	public static void intercept(Object resp){
		// The checks run in order and the first matching type wins; Response_7001 and
		// Response_40006 also walk the forms of a non-null heroList.
		if(resp instanceof BaseNdData){
			if(resp instanceof Response_8001 ){
				Response_8001 response = ((Response_8001) resp);
				interceptOnPortalForm(response.formList);
			}else if(resp instanceof Response_9002){
				Response_9002 response = ((Response_9002) resp);
				interceptOnPortalForm(response.formList);
				// Response_9002 carries a top-level controls list besides its forms, which is
				// rewritten the same way.
				intercepterOnPortalItemArray(response.controls);
			}else if( resp instanceof Response_7001  ){
				Response_7001 response = ((Response_7001) resp);
				interceptOnPortalForm( response.formList );
				interceptOnPortalForm( response.heroList!=null?response.heroList.formList:null );
			}else if( resp instanceof Response_40006  ){
				Response_40006 response = ((Response_40006) resp);
				interceptOnPortalForm( response.formList );
				interceptOnPortalForm( response.heroList!=null?response.heroList.formList:null  );
			}else if( resp instanceof Response_4000 ){
				Response_4000 response = (Response_4000)resp;
				interceptOnPortalForm( response.formList );
			}
		}
	}
	
	/**
	 * 对列表处理 
	 * @param portalForms
	 */
	public static void interceptOnPortalForm(
			ArrayList<PortalForm> portalForms) {
		// A null list is skipped; each form's dataItemList is rewritten in place.
		if(portalForms != null){
			for( PortalForm form : portalForms ){
				intercepterOnPortalItemArray( form.dataItemList );
			}
		}
	}

	
	/**
	 * 将列表中的门户项替换为对应的客户端项
	 * @param objs
	 */
	public static <T extends PortalItem_BaseStyle> void intercepterOnPortalItemArray( ArrayList<T> objs )
	{
		if( objs != null ) {
			int size = objs.size() ;
			// Replacement keeps indices and size, so the size read once stays valid. Items of
			// other styles are kept.
			for( int i = 0 ; i < size ; i ++){
				PortalItem_BaseStyle data = objs.get(i) ;
				if( data instanceof PortalItem_Style20 ){
					// The cast to T is unchecked; the new item must be of the list's element type,
					// or a later read from a typed list throws ClassCastException.
					objs.set( i ,(T) new PortalClientItem_style20((PortalItem_Style20) data) );
				}else if( data instanceof PortalItem_Style4 ){
					objs.set( i , (T) new PortalClientItem_style4((PortalItem_Style4) data) );
				}else if( data instanceof PortalItem_Style9 ){
					objs.set( i , (T) new PortalClientItem_Style9((PortalItem_Style9) data) );
				}
			}
		}
	}
	
	public static void copyFieldValue(){
		
	}
}
