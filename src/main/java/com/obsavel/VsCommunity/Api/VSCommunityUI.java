package com.obsavel.VsCommunity.Api;

/**
 * Progress hooks of a community request: once before it starts, then for each block of the
 * answer read (its size in bytes).
 */
public interface VSCommunityUI {
    void OnVideoShowInitUI();

    void OnVideoShowUpdateUI(int size);
}
