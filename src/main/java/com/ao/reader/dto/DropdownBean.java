package com.ao.reader.dto;

/**
 * A value and label pair for a spinner (e.g. room slug "food" and its Thai name).
 */
public class DropdownBean
{
    private String value;
    private String label;

    public DropdownBean()
    {
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
