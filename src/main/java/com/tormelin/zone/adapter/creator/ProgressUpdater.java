/*
 * Moves the owner's seek bar to the shared player's current position and reposts
 * owner.progressUpdater every 900 ms while IntroduceItemCreator.player is non-null. Clearing the
 * player, or any exception, which is printed, stops the loop.
 */
package com.tormelin.zone.adapter.creator;

class ProgressUpdater
    implements Runnable
{
    public void run()
    {
        try
        {
            if(IntroduceItemCreator.player != null)
            {
                owner.seekBar.setProgress(IntroduceItemCreator.player.getCurrentPosition());
                owner.handler.postDelayed(owner.progressUpdater, 900L);
            }
            return;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

    ProgressUpdater(IntroduceItemCreator owner)
    {
        this.owner = owner;
    }

    final IntroduceItemCreator owner;
}
