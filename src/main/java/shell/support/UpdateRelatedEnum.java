/*
 * UPDATE_NONE is the only outcome a check can report.
 */
package shell.support;

/**
 * What the start-up update check found.
 */
public enum UpdateRelatedEnum {
    UPDATE_NONE
}
