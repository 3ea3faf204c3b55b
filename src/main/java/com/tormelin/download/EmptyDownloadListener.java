/*
 * Client callback stub whose overrides do nothing, so a subclass such as PanelDownloadListener
 * overrides only the events it handles and ignores the rest.
 */
package com.tormelin.download;

import android.os.RemoteException;

public class EmptyDownloadListener extends DownloadClient2.DownloadClientStub
{
	@Override
	public void reset() throws RemoteException {
		
	}
    @Override
    public void register(int where, String id) throws RemoteException
    {
        
    }
    @Override
    public void updateBytes(int where, String id, long length, long totalLength) throws RemoteException
    {
        
    }
    @Override
    public void updateProgress(int where, String id, int current)
            throws RemoteException
    {

    }
    @Override
    public void finish(int where, String id) throws RemoteException
    {

    }
    @Override
    public void cancel(int where, String id) throws RemoteException
    {

    }
    @Override
    public void pause(int where, String id) throws RemoteException
    {
        
    }
    @Override
    public void updateSize(int where, String id, long size)
            throws RemoteException
    {
       
    }
    /**
     * fail and remove also do nothing here; a client that must react to a failure overrides fail,
     * as PanelDownloadListener does.
     */
    @Override
    public void fail(int where, String id) throws RemoteException
    {
    }
   
    @Override
    public void remove(int where, String id) throws RemoteException
    {
    }
}
