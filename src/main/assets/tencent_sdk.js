// Placeholder for the Tencent QQ SDK's JavaScript file, which TencentJsFixer copies to the files directory.
