/*
 * Swiper frame model with no members beyond those of FrameSwiperModel.
 */
package com.quavivik.dict.ui.discovery.model.frame;

import com.quavivik.cshelf.data.model.FrameSwiperModel;

public class SwipeClassModel extends FrameSwiperModel {


}
