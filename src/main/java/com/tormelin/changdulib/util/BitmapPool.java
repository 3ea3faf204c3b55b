/*
 * Keeps up to five reusable RGB_565 bitmaps in one shared instance, each wrapped in a PooledBitmap
 * slot that tracks whether it is lent out and its priority. obtain lends the first free slot or
 * fills the first empty one, and the slot reallocates its bitmap when the requested size differs,
 * clears it to transparent and marks it in use. release, releaseAll and releaseHighPriority mark
 * slots free again, and promote and demote tag a lent bitmap so that releaseHighPriority frees
 * only promoted ones. recycleUnused and trimTo recycle bitmaps only while every slot holds a free,
 * unrecycled bitmap.
 */
package com.tormelin.changdulib.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapPool {
	/**
	 * Created when the class loads, so all callers share these five slots.
	 */
	private static BitmapPool INSTANCE = new BitmapPool();

	public static final Bitmap.Config CONFIG = Bitmap.Config.RGB_565;
	
	private static final int POOL_SIZE = 5;
	private PooledBitmap[] slots = new PooledBitmap[POOL_SIZE];
	
	/**
	 * Raised by each obtain and release call; getUseCount and getOperationCount both return it.
	 */
	private volatile long useCount = 0;

    private BitmapPool(){}
    
    public long getUseCount(){
    	return this.useCount;
    }

    /** Count of bitmap operations so far; it changes whenever pooled bitmaps change. */
    public long getOperationCount(){
    	return this.useCount;
    }
		
    public final static BitmapPool getInstance() {
		return INSTANCE;
	}
    
    /**
     * One slot holding a bitmap, an in-use flag and a priority that markFree resets to
     * PRIORITY_NORMAL.
     */
    private class PooledBitmap {
    	public static final int PRIORITY_LOW    = -1;
    	public static final int PRIORITY_NORMAL = 0;
    	public static final int PRIORITY_HIGH   = 1;
    	
    	private int priority;
    	private boolean inUse = false;
    	private Bitmap bitmap;
    
    	/**
    	 * Allocates at construction, so a slot created by obtain already holds a bitmap of the
    	 * requested size and obtainBitmap keeps it.
    	 */
    	public PooledBitmap(int width, int height) {
    		Logger.info("Create bitmap with width=" + width + ",height="+ height);
    		this.bitmap = Bitmap.createBitmap(width, height,  CONFIG);
    	}
    
    	public final boolean isInUse(){
    		return inUse;
    	}
    	
    	public final void markInUse(){
    		inUse = true;
    	}
    	
    	/**
    	 * Keeps the bitmap when width and height match; otherwise recycles it and allocates a new
    	 * one, as it also does when the slot is empty. A failed allocation is retried once after
    	 * requesting garbage collection, and a second failure returns null without marking the
    	 * slot in use; on success the pixels are cleared to transparent and the slot is marked in
    	 * use.
    	 */
    	public final Bitmap obtainBitmap(int width, int height) {
    		if(bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)){
    			try {
    				bitmap.recycle();
    			} catch (Throwable t) {
    				Logger.error(t);
    			}finally{
    				// Cleared even when recycle throws, so a failed allocation below leaves the
    				// slot empty instead of holding a recycled bitmap.
    				bitmap = null;
    			}
    			Logger.info("Create bitmap with width=" + width + ",height="+ height);
    			try{
    				bitmap = Bitmap.createBitmap(width, height,  CONFIG);
    			} catch  (Throwable e) {
    				System.gc();
    				System.gc();
    				System.gc();
    				try{
    					bitmap = Bitmap.createBitmap(width, height,  CONFIG);
    				} catch  (Throwable ex) {
    					Logger.info("Bitmap lend() Out of memery");
    					bitmap = null;
    					return bitmap;
    				}
    			}
    		}else if(bitmap==null){
    			Logger.info("Create bitmap with width=" + width + ",height="+ height);
    			try{
    				bitmap = Bitmap.createBitmap(width, height,  CONFIG);
    			} catch  (Throwable e) {
    				System.gc();
    				System.gc();
    				System.gc();
    				try{
    					bitmap = Bitmap.createBitmap(width, height,  CONFIG);
    				} catch  (Throwable ex) {
    					Logger.info("Bitmap lend() Out of memery");
    					bitmap = null;
    					return bitmap;
    				}
    			}
    		}
    		
    		bitmap.eraseColor(Color.TRANSPARENT);
    		inUse = true;
    		return bitmap;
    	}
    	
    	public final void markFree(){
    		this.inUse = false;
    		this.priority = PRIORITY_NORMAL;
    	}
    	
    	public final boolean holds(Bitmap $bitmap){
    		// An empty slot never matches.
    		return bitmap != null && bitmap.equals($bitmap);
    	}
    
    	public int getPriority() {
    		return this.priority;
    	}
    
    	public void setPriority(int priority) {
    		this.priority = priority;
    	}
    	
    	public void resetPriority() {
    		priority = PRIORITY_NORMAL;
    	}
    }
		
    /**
     * Marks each free slot whose bitmap is this exact reference as in use, without the clearing
     * that obtain does.
     */
    public final void markUsed(Bitmap bitmap) {
    	for(int i = 0; i != POOL_SIZE; ++i){
    		if (this.slots[i] != null && this.slots[i].bitmap == bitmap && this.slots[i].isInUse() == false) {
    			this.slots[i].markInUse();
    		}
    	}
    }
    
    /**
     * Two passes: first the lowest free slot that already exists, then the lowest empty slot,
     * which is created at the requested size. A free slot of another size is still chosen first
     * and resized by obtainBitmap. With all five slots in use neither pass finds one and the
     * result is null, as it also is when allocation fails.
     */
    public final Bitmap obtain(int width, int height){
    	++this.useCount;
    	Logger.info("Lend BitMap from pool ..................................................................");
    	
        PooledBitmap psb = null;
        boolean initBitmap = false;
        for(int p = 0; p != POOL_SIZE && !initBitmap; ++p) {
            if(this.slots[p] != null && this.slots[p].isInUse() == false) {
                Logger.info("Lend out a initialed and notLended statedBitmap at position="+p+"!");
                psb = this.slots[p];
                initBitmap = true;
                break;
            }
        }
        
        // Skipped when the first pass found a slot, because initBitmap is already true.
        for(int p = 0 ; p != POOL_SIZE && !initBitmap; ++p){
        	if(this.slots[p] == null) {
        		Logger.info("Lend out a noInitial StateBitmap at position="+p+"!");
        		this.slots[p] = new PooledBitmap(width, height);
        		if(this.slots[p] == null){
        			Logger.error("Cetate bitmap fail...");
        			return null;
        		}
        		psb = this.slots[p];
        		initBitmap = true;
        		break;
        	}
        }
        
        Bitmap bitmap = null;
        if(psb != null){
        	bitmap = psb.obtainBitmap(width, height);
        } else {
			Logger.warn("PandaReader Error NULL POINT");
        }
        return bitmap;
    }
        
    /**
     * True if any slot holds a bitmap that is not recycled, whether it is lent or free.
     */
    public final boolean hasLiveBitmap() {
    	boolean has = false;
    	for(int p = 0; p != POOL_SIZE; ++p) {
    		if(this.slots[p] != null && this.slots[p].bitmap != null) {
    			if(this.slots[p].bitmap.isRecycled() == false) {
	    			has = true;
	    			break;
    			}
    		}
    	}
    	return has;
    }
    
    /**
     * Height of the first free, unrecycled bitmap in slot order, or 0 when none qualifies.
     */
    public final int getBitmapHeight() {
    	int height = 0;
    	
    	for(int p = 0; p != POOL_SIZE; ++p) {
    		if(this.slots[p] != null && !this.slots[p].isInUse() && this.slots[p].bitmap != null){
    			if (this.slots[p].bitmap.isRecycled() == false) {
	    			height = this.slots[p].bitmap.getHeight();
	    			break;
    			}
    		}
    	}
    	
    	return height;
    }

    /**
     * Recycles the pooled bitmaps, but only when every slot holds a free live bitmap
     */
    public final void recycleUnused()
    {
        boolean skipCleanup = false;

        // Any empty, recycled or lent slot aborts the whole cleanup, so while even one bitmap is
        // lent nothing is freed.
        for(int p = 0; p < POOL_SIZE; p++)
        {
            if(this.slots[p] == null || this.slots[p].bitmap == null || 
                this.slots[p].bitmap.isRecycled() ||  this.slots[p].isInUse())
            {
                // will not clean up unless every slot holds a free live bitmap
                skipCleanup = true;

                break;
            }
        }

        if(skipCleanup == false)
        {
            // Every slot passed the check, so each one is recycled and emptied, and the next
            // obtain allocates again.
            for(int p = 0; p < POOL_SIZE; p++)
            {
                if(this.slots[p] != null && this.slots[p].bitmap != null && 
                    !this.slots[p].bitmap.isRecycled() &&  this.slots[p].isInUse() == false)
                {
                	this.slots[p].bitmap.recycle();
                	this.slots[p] = null;
                }
            }

            System.gc();
        }
    }

    /**
     * Does nothing for maxCount of 0 or below and delegates to recycleUnused for 5 or more. For 1
     * to 4, under the same all-free check, it recycles and empties slots 0 to maxCount - 1, so
     * trimTo(2) empties slots 0 and 1 and keeps 2, 3 and 4.
     */
    public final void trimTo(int maxCount)
    {
        if(maxCount > 0)
        {
            boolean skipCleanup = false;

            if(maxCount < POOL_SIZE)
            {
                for(int p = 0; p < POOL_SIZE; p++)
                {
                    if(this.slots[p] == null || this.slots[p].bitmap == null || 
                        this.slots[p].bitmap.isRecycled() ||  this.slots[p].isInUse())
                    {
                        // will not clean up unless every slot holds a free live bitmap
                        skipCleanup = true;

                        break;
                    }
                }

                if(skipCleanup == false)
                {
                    for(int p = 0; p < maxCount; p++)
                    {
                        if(this.slots[p] != null && this.slots[p].bitmap != null && 
                            !this.slots[p].bitmap.isRecycled() &&  this.slots[p].isInUse() == false)
                        {
                        	this.slots[p].bitmap.recycle();
                        	this.slots[p] = null;
                        }
                    }

                    System.gc();
                }
            }
            else
            {
                this.recycleUnused();
            }
        }
    }
    
    /**
     * Frees the first slot holding this bitmap and resets its priority; a bitmap not found in the
     * pool only raises useCount.
     */
    public final void release(Bitmap bitmap) {
    	++this.useCount;

    	for(PooledBitmap pb : slots) {
    		if (pb != null && pb.holds(bitmap)) {
    			pb.markFree();
    			break;
    		}
    	}
    }
    
    /**
     * Frees every slot whatever its priority; no bitmap is recycled.
     */
    public final void releaseAll(){
    	for(PooledBitmap pb : slots) {
    		if(pb != null) {
    			pb.markFree();
    		}
    	}
    }
    
    /**
     * Frees only slots promoted to PRIORITY_HIGH, and markFree also returns them to normal
     * priority.
     */
    public final void releaseHighPriority(){
    	for(PooledBitmap pb : slots) {
    		if(pb != null && pb.getPriority() == PooledBitmap.PRIORITY_HIGH) {
    			pb.markFree();
    		}
    	}
    }
    
    /**
     * Tags the slot holding this bitmap as PRIORITY_HIGH so releaseHighPriority will free it;
     * returns false for null or a bitmap not in the pool, and the tag lasts until markFree.
     */
    public final boolean promote(Bitmap bitmap){
    	boolean promote = false;
    	if(bitmap == null){
    		return false;
    	}
    	
    	for(PooledBitmap pb : slots) {
    		if(pb != null && pb.holds(bitmap)) {
    			pb.setPriority(PooledBitmap.PRIORITY_HIGH);
    			promote = true;
    			break;
    		}
    	}
    	
    	return promote;
    }

    /**
     * Counterpart of promote that sets PRIORITY_LOW, which none of the release methods here
     * selects on.
     */
    public final boolean demote(Bitmap bitmap){
    	boolean promote = false;
    	if(bitmap == null){
    		return false;
    	}
    	
    	for(PooledBitmap pb : slots) {
    		if(pb != null && pb.holds(bitmap)) {
    			pb.setPriority(PooledBitmap.PRIORITY_LOW);
    			promote = true;
    			break;
    		}
    	}
    	
    	return promote;
    }
}
