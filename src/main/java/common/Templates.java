package common;

/**
 * The template names that shelf nodes give to say how they are drawn.
 */
public final class Templates
{
    private Templates()
    {
    }

    public enum Type
    {
        FRAME_LIST_ITEM("frame_list_item");

        private final String template;

        Type(String template)
        {
            this.template = template;
        }

        public String getTemplate()
        {
            return template;
        }
    }
}
