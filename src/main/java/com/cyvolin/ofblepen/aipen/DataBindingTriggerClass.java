/*
 * Empty class that only carries the @BindingBuildInfo annotation.
 */
package com.cyvolin.ofblepen.aipen;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
