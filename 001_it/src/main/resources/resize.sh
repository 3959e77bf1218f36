#!/bin/sh
# Resizes an image with ImageMagick, for XTImageMagickService and XPImageServices when the setting
# it.belmedor.xtro.useImageMagick is on (else they resize in Java and only look this script up):
#   resize.sh original max_width max_height destination quality delete
# The image is shrunk to fit max_width x max_height (never enlarged) at the given quality and written to
# destination in the format of its extension; with delete = 1 the original is removed afterwards.
convert "$1" -resize "$2x$3>" -quality "$5" "$4" || exit 1
if [ "$6" = "1" ]; then
	rm -f "$1"
fi
