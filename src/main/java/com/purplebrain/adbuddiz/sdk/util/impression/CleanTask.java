/*
 * Runnable that prunes stored impression timestamps using the limits in a CleanParams. It trims
 * the per-ad counts under both prefixes by dropping the oldest timestamps first, then cuts the two
 * shared arrays down to their newest entries.
 */
package com.purplebrain.adbuddiz.sdk.util.impression;

import com.purplebrain.adbuddiz.sdk.util.ErrorReporter;
import com.purplebrain.adbuddiz.sdk.util.SdkLogger;

public final class CleanTask
    implements Runnable
{

    public final void run()
    {
        // Any throwable from the four trims is caught, reported and logged, so nothing escapes
        // run; a failure in one trim skips the trims after it.
        try
        {
            ImpressionCounterHelper.trimOldestImpressions(params.context, "A-", params.perAdLimit);
            ImpressionCounterHelper.trimOldestImpressions(params.context, "I-", params.perAdLimit);
            ImpressionCounterHelper.trimToLatest(params.context, "MRAID", params.perGlobalLimit);
            ImpressionCounterHelper.trimToLatest(params.context, "RI", params.perGlobalLimit);
        }
        catch(Throwable throwable)
        {
            ErrorReporter.report("ABImpressionCounterHelper#AsyncCleanTask.execute", null, throwable);
            SdkLogger.error("ABImpressionCounterHelper#AsyncCleanTask.execute()", throwable);
        }
    }

    final ImpressionCounterHelper.CleanParams params;

    public CleanTask(ImpressionCounterHelper.CleanParams params)
    {
        this.params = params;
    }
}
