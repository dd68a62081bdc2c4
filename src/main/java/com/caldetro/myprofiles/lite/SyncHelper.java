/*
 * Wraps the platform's global auto-sync switch for a context, whose AccountManager supplies the
 * accounts to sync.
 */
package com.caldetro.myprofiles.lite;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.os.Bundle;

public final class SyncHelper
{
    private final Context context;

    public SyncHelper(final Context context)
    {
        this.context = context;
        ContentResolver.getMasterSyncAutomatically();
    }

    /**
     * 设置全局自动同步，开启时请求已启用的账户同步
     */
    public final void setMasterSync(boolean sync)
    {
        // When enabling, walks every sync adapter type and each account of its type, and requests
        // a sync with default options (an empty Bundle) only where that account has auto-sync on
        // for the adapter's authority; disabling only clears the global flag.
        ContentResolver.setMasterSyncAutomatically(sync);
        if (sync == true)
        {
            SyncAdapterType[] syncTypes = ContentResolver.getSyncAdapterTypes();
            AccountManager am = AccountManager.get(context);
            for (SyncAdapterType syncType : syncTypes)
            {
                Account[] accs = am.getAccountsByType(syncType.accountType);
                for (Account acc : accs)
                {
                    if (ContentResolver.getSyncAutomatically(acc,
                            syncType.authority))
                    {
                        ContentResolver.requestSync(acc, syncType.authority,
                                new Bundle());
                    }
                }
            }
        }
    }
}
