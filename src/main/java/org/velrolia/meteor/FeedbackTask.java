package org.velrolia.meteor;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Runs off the main thread for the feedback button: writes this install's InstanceInfo as JSON
 * into the cache and gives its content Uri, which Meteor.sendFeedback attaches to the mail.
 */
public final class FeedbackTask implements Callable<Uri> {
    public final MeteorManager manager;

    public FeedbackTask(MeteorManager manager) {
        this.manager = manager;
    }

    @Override
    public Uri call() throws Exception {
        File dir = new File(manager.context.getCacheDir(), "feedback");
        dir.mkdirs();
        File file = new File(dir, "info.json");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            manager.buildInstanceInfo().toJson(writer);
        }
        // The authority is the one of the FileProvider declared in the manifest.
        return FileProvider.getUriForFile(manager.context, manager.context.getPackageName() + ".feedback", file);
    }
}
