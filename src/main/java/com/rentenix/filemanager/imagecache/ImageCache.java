/*
 * Hands out a Builder whose configure, prepare and apply calls each return that same builder, so
 * they chain in any order; build then returns a new, field-less Config.
 */
package com.rentenix.filemanager.imagecache;

/**
 * Settings of the thumbnail cache, made through a builder.
 */
public final class ImageCache {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Config {
    }

    public static final class Builder {
        public Builder configure() {
            return this;
        }

        public Builder prepare() {
            return this;
        }

        public Builder apply() {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
