package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907770_77936de9e1_0d489af13d$19 implements Runnable {
    final Audioplayer_1578907770_77936de9e1_0d489af13d outer;
    Audioplayer_1578907770_77936de9e1_0d489af13d$19(Audioplayer_1578907770_77936de9e1_0d489af13d plyr)
    {
        super();
        this.outer = plyr;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
