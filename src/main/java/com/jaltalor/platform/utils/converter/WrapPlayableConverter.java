package com.jaltalor.platform.utils.converter;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.entity.WrapPlayable;

/**
 * Wraps a playable for the batch download list.
 */
public class WrapPlayableConverter implements Converter<Playable, WrapPlayable> {
    @Override
    public WrapPlayable convert(Playable from) {
        return new WrapPlayable(from);
    }
}
