package com.welsalio.nubicam.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ShareActivity extends AppCompatActivity {
}
