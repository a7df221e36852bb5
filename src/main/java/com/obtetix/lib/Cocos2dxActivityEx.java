package com.obtetix.lib;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity base, on the engine's activity.
 */
public class Cocos2dxActivityEx extends Cocos2dxActivity {
}
