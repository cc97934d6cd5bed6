/*
 * Mirrors Universal Image Loader's ImageScaleType modes by name across six constants. The build
 * method turns a constant into the matching library value.
 */
package com.quavivik.imagerequest;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 采样倍数的工厂类
 */
public enum HJImageLoaderScaleType {
    
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED,;
    
    /**返回拉伸倍数*/
    public ImageScaleType build(HJImageLoaderScaleType type){
        // Maps the argument, not the receiver, so NONE.build(EXACTLY) gives
        // ImageScaleType.EXACTLY. A null argument throws NullPointerException when the switch
        // runs.
        switch (type) {
        
            case NONE:
                return ImageScaleType.NONE;
                
            case NONE_SAFE:
                return ImageScaleType.NONE_SAFE;
                
            case IN_SAMPLE_POWER_OF_2:
                return ImageScaleType.IN_SAMPLE_POWER_OF_2;
                
            case IN_SAMPLE_INT:
                return ImageScaleType.IN_SAMPLE_INT;
                
            case EXACTLY:
                return ImageScaleType.EXACTLY;
                
            case EXACTLY_STRETCHED:
                return ImageScaleType.EXACTLY_STRETCHED;
        
            default:
                return ImageScaleType.NONE;
        }
    }
}
