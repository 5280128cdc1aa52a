/*
 * Bundles the source path with output paths and widths for ResizeTask.
 */
package com.rentedex.images

data class ResizeParams(
  val inputPath: String,
  val outputPaths: List<String>,
  val targetWidths: List<Int>
)
