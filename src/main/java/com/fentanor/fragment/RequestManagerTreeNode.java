/*
 * An empty marker interface that declares no methods.
 */
package com.fentanor.fragment;

public interface RequestManagerTreeNode {
}
