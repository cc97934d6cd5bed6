package com.quavivik.doraemon.interf;

import android.content.Context;

import java.util.List;

import app.hybrid.BaseModel;
import app.hybrid.ResourceItem;

/**
 * 动态资源加载管理类.
 *
 */
public interface ResourceManager {

    /**
     * 准备需要的资源.
     *
     * @param context              ctx
     * @param resourceItemInfoList 动态资源的入口及基准数据信息
     */
    void prepareResources(Context context, List<ResourceItem> resourceItemInfoList);

    /**
     * 外部模块动态加载和资源创建的入口.
     *
     * @param context              ctx
     * @param resourceItemInfo     动态资源的入口及基准数据信息
     * @param preparedListener     对应的资源回调
     */
    void loadResource(Context context, ResourceItem resourceItemInfo,
                                     PreparedListener preparedListener);

    /**
     * 清空单个的动态资源.
     *
     * @param context          ctx
     * @param resourceItemInfo 动态资源的入口及基准数据信息
     */
    @Deprecated
    void clearResource(Context context, ResourceItem resourceItemInfo);

    /**
     * 创建组装好的资源.
     *
     * @param context          ctx
     * @param resourceItemInfo 动态资源的入口及基准数据信息
     * @return 创建资源之后的结果
     */
    BaseModel createAssembledResource(Context context,
                                    ResourceItem resourceItemInfo);

    /**
     * 清空多个的动态资源.
     *
     * @param context              ctx
     * @param resourceItemInfoList 动态资源的入口及基准数据信息
     */
    @Deprecated
    void clearResources(Context context, List<ResourceItem> resourceItemInfoList);
}
