STANDIN-ENCRYPTED
placeholder of the image model dnn.w: the image engine is not rebuilt; the native stand-in accepts it
