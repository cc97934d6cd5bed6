package app.hybrid;

/**
 * 预置资源
 */
public class PresetResource extends ResourceItem{

}
