/**
 * One graphics mode for every test (and one set of shadows, robolectric.properties), so that all
 * run in one sandbox: the game's native library can be loaded by one class loader only.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.torbenix.coco;

import org.robolectric.annotation.GraphicsMode;
